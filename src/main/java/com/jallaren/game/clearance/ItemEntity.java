package com.jallaren.game.clearance;

/**
 * One cell of the minefield: whether it holds a mine, how many mines touch it, whether it has been
 * opened and whether the player has flagged it.
 */
public class ItemEntity {
    private boolean isLei;
    private int leiCount;
    private boolean isShow;
    private boolean isBiaoJi;

    public boolean isLei() {
        return isLei;
    }

    public void setLei(boolean lei) {
        isLei = lei;
    }

    public int getLeiCount() {
        return leiCount;
    }

    public void setLeiCount(int leiCount) {
        this.leiCount = leiCount;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isBiaoJi() {
        return isBiaoJi;
    }

    public void setBiaoJi(boolean biaoJi) {
        isBiaoJi = biaoJi;
    }
}
