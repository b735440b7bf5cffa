package com.cyvedex.base.util;

import com.cyvedex.base.model.SensitiveWordNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds sensitive words in a text with a trie.
 */
public class SensitiveWordUtil {

    /** The trie of the words (blank ones are left out). */
    public static SensitiveWordNode build(List<String> words) {
        SensitiveWordNode root = new SensitiveWordNode();
        if (words == null) {
            return root;
        }
        for (String word : words) {
            if (word == null || word.trim().isEmpty()) {
                continue;
            }
            SensitiveWordNode node = root;
            for (char c : word.toCharArray()) {
                node = node.getChildren().computeIfAbsent(c, k -> new SensitiveWordNode());
            }
            node.setWord(word);
        }
        return root;
    }

    /** Every word of the trie that occurs in the text, each once, in the order first found. */
    public static List<String> fullMatch(String text, SensitiveWordNode root) {
        Set<String> found = new LinkedHashSet<>();
        if (text != null && root != null) {
            for (int start = 0; start < text.length(); start++) {
                SensitiveWordNode node = root;
                for (int i = start; i < text.length(); i++) {
                    node = node.getChildren().get(text.charAt(i));
                    if (node == null) {
                        break;
                    }
                    if (node.getWord() != null) {
                        found.add(node.getWord());
                    }
                }
            }
        }
        return new ArrayList<>(found);
    }
}
