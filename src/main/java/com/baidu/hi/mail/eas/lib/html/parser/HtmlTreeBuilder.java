/*
 * Feeds HtmlDocument callbacks into an HtmlTree and drops all text inside script, style, head or
 * title. hiddenDepth counts the hidden tags that are still open, so nested hidden tags need
 * matching end tags.
 */
package com.baidu.hi.mail.eas.lib.html.parser;

/**
 * 访问HtmlDocument，建出HtmlTree；script和style里的文字不要
 */
public class HtmlTreeBuilder implements HtmlDocument.Visitor {

    public final HtmlTree tree = new HtmlTree();

    public int hiddenDepth;

    @Override
    public void visitText(String text) {
        if (hiddenDepth == 0) {
            tree.addText(text);
        }
    }

    @Override
    public void visitStartTag(String name) {
        if (HtmlTree.isHidden(name)) {
            hiddenDepth++;
        } else {
            tree.addTag(name, true);
        }
    }

    @Override
    public void visitEndTag(String name) {
        if (HtmlTree.isHidden(name)) {
            // Clamped at zero so an unmatched end tag cannot leave the depth negative and hide all
            // later text.
            hiddenDepth = Math.max(0, hiddenDepth - 1);
        } else {
            tree.addTag(name, false);
        }
    }

    public HtmlTree getTree() {
        return tree;
    }
}
