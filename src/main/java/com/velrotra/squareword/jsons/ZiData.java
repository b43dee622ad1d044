package com.velrotra.squareword.jsons;

import com.badlogic.gdx.utils.Array;

/** A part character from zi.json: the words it makes and their tips. */
public class ZiData {
    public Array<String> words = new Array<>();
    public Array<String> tips = new Array<>();
}
