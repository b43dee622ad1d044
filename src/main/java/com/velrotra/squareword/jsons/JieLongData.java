package com.velrotra.squareword.jsons;

import com.badlogic.gdx.utils.Array;

/** A chain level of jielong.json: its start, its number of cells and the chains that solve it. */
public class JieLongData {
    public String id;
    public String start;
    public int length;
    public Array<Array<String>> answer = new Array<>();
}
