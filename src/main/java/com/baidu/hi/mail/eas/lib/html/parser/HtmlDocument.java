/*
 * Holds the flat node list that HtmlParser produces and replays it, in order, to a Visitor with
 * one callback per node. A visitor such as HtmlTreeBuilder therefore sees text and tags exactly as
 * they appeared. Each node carries a kind and a string value: raw text for TEXT, or the tag name
 * for the two tag kinds.
 */
package com.baidu.hi.mail.eas.lib.html.parser;

import java.util.List;

/**
 * HtmlParser的结果：节点按出现顺序交给访问者
 */
public class HtmlDocument {

    public final List<Node> nodes;

    public HtmlDocument(List<Node> nodes) {
        this.nodes = nodes;
    }

    public void accept(Visitor visitor) {
        for (Node node : nodes) {
            switch (node.kind) {
                case Node.TEXT:
                    visitor.visitText(node.value);
                    break;
                case Node.START_TAG:
                    visitor.visitStartTag(node.value);
                    break;
                // Any kind other than TEXT or START_TAG, including END_TAG and any other number,
                // is reported as an end tag.
                default:
                    visitor.visitEndTag(node.value);
                    break;
            }
        }
    }

    public interface Visitor {
        void visitText(String text);

        void visitStartTag(String name);

        void visitEndTag(String name);
    }

    /**
     * Immutable kind and value pair; the factory methods set the kind, so callers never pass the
     * constants by hand.
     */
    public static final class Node {
        public static final int TEXT = 0;
        public static final int START_TAG = 1;
        public static final int END_TAG = 2;

        public final int kind;
        public final String value;

        public Node(int kind, String value) {
            this.kind = kind;
            this.value = value;
        }

        public static Node text(String text) {
            return new Node(TEXT, text);
        }

        public static Node startTag(String name) {
            return new Node(START_TAG, name);
        }

        public static Node endTag(String name) {
            return new Node(END_TAG, name);
        }
    }
}
