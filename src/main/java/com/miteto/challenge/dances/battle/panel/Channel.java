/*
 * Read-only holder of three strings, a name, a URL and an image, for one element of BlogEntity's
 * emotes list.
 */
package com.miteto.challenge.dances.battle.panel;

public class Channel {
    private String emoteName;
    private String emoteUrl;
    private String emoteImage;

    public String getEmoteName() {
        return emoteName;
    }

    public String getEmoteUrl() {
        return emoteUrl;
    }

    public String getEmoteImage() {
        return emoteImage;
    }
}
