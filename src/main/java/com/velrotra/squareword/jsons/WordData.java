package com.velrotra.squareword.jsons;

import com.badlogic.gdx.utils.Array;

/** A character of suanfa.json with its parts. */
public class WordData {
    public String zi_content;
    public String zi_id;
    public Array<ChildData> childs = new Array<>();
    public Array<String> answeredWords = new Array<>();
}
