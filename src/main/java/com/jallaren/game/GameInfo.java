/*
 * Plain data holder for one score record of a game: the player's and an opponent's names, avatars,
 * scores and times as strings read from XML, plus the game type. The paired int and String
 * constants map each type code to the game name sent to the server.
 */
package com.jallaren.game;

public class GameInfo {
    public static final String TYPE_SAOLEI_STR = "MineClearance";

    public static final int TYPE_SAOLEI = 0;

    public static final int TYPE_TETRIS = 1;

    public static final String TYPE_TETRIS_STR = "Tetris";

    public static final int TYPE_2048 = 2;

    public static final String TYPE_2048_STR = "2048";

    public String id;

    public String userName;

    public String nickName;

    public String userHead;

    public String score;

    public String time;

    public String describe;

    public String otherScore;

    public String otherTime;

    public String coins;

    /**
     * Starts as "-1" rather than null.
     */
    public String otherUserId = "-1";

    public String otherUserName;

    public String otherNickName;

    public String otherUserHead;

    public String ranking; //排名

    public String multiple;

    public String otherNickNameList;

    public String otherUserNameList;

    /**
     * One of the TYPE_ codes; the ranking window copies its own type into each record it parses.
     */
    public int type;
}
