/*
 * The player report passed to Init.gameLog. type chooses what is reported: InitTest shows type 2
 * giving notifyZone, type 3 giving createRole and type 1 reaching neither, with playerId and
 * playerName sent as the role id and role name.
 */
package com.soldetix.init.bean;

public class ReportingLogBean {
    /**
     * 2 reports the server zone, 3 a role creation.
     */
    private int type;
    private String playerId;
    private String playerName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public String toString() {
        return "ReportingLogBean{" +
                "type='" + type + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                '}';
    }
}
