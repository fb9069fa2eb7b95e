/*
 * Base type for parsed player stats: it carries only a goalie flag, false by default, and a
 * StatKey enum whose constants each hold a lowercase string returned by getValue.
 */
package com.mobile.shnarped.jsonparser.stats;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field here instead of failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatBase {
    public enum StatKey {
        Season("season"),
        SeasonTotal("season_total"),
        Career("career"),
        CareerTotal("career_total"),
        ;

        private final String mType;
        private StatKey(String type) {
            this.mType = type;
        }
        public String getValue() { return mType; }
    }

    private boolean mGoalie = false;

    public boolean isGoalie() {
        return mGoalie;
    }

    public void setGoalie(boolean goalie) {
        mGoalie = goalie;
    }

}
