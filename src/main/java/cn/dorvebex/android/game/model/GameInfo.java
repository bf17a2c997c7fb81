/*
 * Serializable AR game record holding id, name, intro and operation tip, with serialVersionUID
 * fixed at 1.
 */
package cn.dorvebex.android.game.model;

import java.io.Serializable;

/**
 * AR游戏
 */
public class GameInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String intro;
    public String operationTip;
}
