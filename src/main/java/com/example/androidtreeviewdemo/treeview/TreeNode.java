/*
 * Holds one node of a tree that is shown as a flat list: its text, depth, id, parent id, whether
 * it has children and whether it is expanded. Public product and name fields are read when a leaf
 * row is tapped. A node is linked to its parent only because its parentId equals the parent's id.
 */
package com.example.androidtreeviewdemo.treeview;

public class TreeNode {
    private String contentText;
    private int level;
    private int id;
    private int parentId;
    private boolean hasChildren;
    private boolean expanded;

    public String exchangeCode;
    public String productCode;
    public String name;


    /**
     * Language-specific names, used only when all three are non-null.
     */
    public String big5Name, gbName, engName;


    public TreeNode(String contentText, int level, int id, int parentId, boolean hasChildren) {
        this.contentText = contentText;
        this.level = level;
        this.id = id;
        this.parentId = parentId;
        this.hasChildren = hasChildren;
        // Every node starts collapsed.
        expanded = false;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final String getContentText() {
        return contentText;
    }

    public final void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * The expand code compares this value with a tapped node's getId to find its children.
     */
    public final int getParendId() {
        return parentId;
    }

    public final void setParendId(int parentId) {
        this.parentId = parentId;
    }

    public final boolean isHasChildren() {
        return hasChildren;
    }

    public final void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
