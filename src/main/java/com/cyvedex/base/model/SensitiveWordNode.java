package com.cyvedex.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the sensitive-word trie built by SensitiveWordUtil: its children by character, and the
 * word that ends here (null if none).
 */
public class SensitiveWordNode {
    private final Map<Character, SensitiveWordNode> children = new HashMap<>();
    private String word;

    public Map<Character, SensitiveWordNode> getChildren() {
        return children;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
