/*
 * Mutable record of one track. It mixes descriptive fields such as id, title, category, keyword,
 * tag, the audio name, host and extension and the stream URL with state that the screens change
 * while it is shown: favourite, downloaded, pending download id, playing, history, list position
 * and whether its options are open. The tests read instances straight from
 * SplashActivity.listAllRingtones, so a change one screen makes to an object there is visible to
 * every reader of that list.
 */
package com.alvara.aghani_khalijia.model;

/**
 * A track of the catalogue, with the state the screens give it: downloaded, playing, in the history.
 */
public class Ringtone {
    private int id;
    private String category;
    private String color;
    private String title;
    private String description;
    private boolean favorite;
    private String image;
    private String keyword;
    private String audioExtention;
    private String audioName;
    private String audioHost;
    private String tag;
    private String streamUrl;
    /**
     * Local path of the downloaded file; the download request writes to exactly this path, as
     * downloadCompletesIntoTheOfflineList checks.
     */
    private String fileName;
    /**
     * In the tests this becomes true after a successful download or when the file already exists
     * at load, and false after a delete or a failed download.
     */
    private boolean exist;
    /**
     * Id of the pending DownloadManager request, with 0 meaning none; once the completion has been
     * handled it is back to 0, as the intro test checks.
     */
    private long downloadId;
    /**
     * Set on the track being played; in playlist mode the flag moves to the next track when one
     * ends.
     */
    private boolean playing;
    private boolean history;
    private int position;
    private boolean showOption;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAudioExtention() {
        return audioExtention;
    }

    public void setAudioExtention(String audioExtention) {
        this.audioExtention = audioExtention;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioHost() {
        return audioHost;
    }

    public void setAudioHost(String audioHost) {
        this.audioHost = audioHost;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowOption() {
        return showOption;
    }

    public void setShowOption(boolean showOption) {
        this.showOption = showOption;
    }
}
