package com.CalviTro.earth.nebula.wallpaper;

/**
 * Plain data holder. Fields are public and also have accessors without validation, so either path
 * can set them. Numbers start at 0 and strings at null until set.
 */
public class AdConfig {

    public String url;
    public long duration;
    public long timestamp;
    public long count;
    public   String name;
    public long id;
    public String  description;
    public long version;
    public String imageUrl;
    public String title;
    public String path;

    /**
     * Keep this explicit no-argument constructor. Declaring any other constructor would remove the
     * implicit one.
     */
    public AdConfig() {
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
