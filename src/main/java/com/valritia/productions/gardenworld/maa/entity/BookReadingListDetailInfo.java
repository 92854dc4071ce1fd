/*
 * Serializable holder for two lists, story labels and reading episodes, which are set and read
 * through plain accessors.
 */
package com.valritia.productions.gardenworld.maa.entity;

import java.io.Serializable;
import java.util.List;

public class BookReadingListDetailInfo implements Serializable {
    /**
     * Each field shares its name with its element type, and Java resolves each use by context.
     * Serializing succeeds only if the lists and their elements are serializable too.
     */
    private List<StoryInfoLabel> StoryInfoLabel;

    public void setStoryInfoLabel(List<StoryInfoLabel> storyInfoLabel) {
        StoryInfoLabel = storyInfoLabel;
    }

    public List<StoryInfoLabel> getStoryInfoLabel() {
        return StoryInfoLabel;
    }

    /**
     * 阅读列表集合
     */
    private List<StoryInfoEpisode> StoryInfoEpisode;

    public void setStoryInfoEpisode(List<StoryInfoEpisode> storyInfoEpisode) {
        StoryInfoEpisode = storyInfoEpisode;
    }

    public List<StoryInfoEpisode> getStoryInfoEpisode() {
        return StoryInfoEpisode;
    }

}
