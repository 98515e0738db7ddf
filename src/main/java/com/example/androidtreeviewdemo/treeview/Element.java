/*
 * Lets screens build tree rows as Element while every tree type still handles them as TreeNode.
 */
package com.example.androidtreeviewdemo.treeview;

/**
 * A tree row under the name the derivative screen uses; the same as TreeNode.
 */
public final class Element extends TreeNode {

    public Element(String contentText, int level, int id, int parentId, boolean hasChildren) {
        super(contentText, level, id, parentId, hasChildren);
    }
}
