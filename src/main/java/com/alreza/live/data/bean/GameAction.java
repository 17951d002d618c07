/*
 * Game control actions. Each one carries the lowercase word that getValue returns, for example
 * CATCH gives "catch".
 */
package com.alreza.live.data.bean;

public enum GameAction {
    UP("up"), DOWN("down"), LEFT("left"), RIGHT("right")
    , CATCH("catch")
    , RELEASE("release")
    ;

    private String value;

    GameAction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
