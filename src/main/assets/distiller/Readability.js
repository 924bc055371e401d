/*
 * Page text distiller for read-aloud. Defines window.ReadFullTextDistiller.extract(doc), which
 * finds the block of the page that holds most of its running text and returns
 * {title, content, coverUrl}: content is that block's paragraphs, one per line.
 */
(function (win) {
    var SKIP = /^(SCRIPT|STYLE|NOSCRIPT|TEMPLATE|NAV|HEADER|FOOTER|ASIDE|FORM|BUTTON|SELECT|TEXTAREA|INPUT|IFRAME|SVG|CANVAS|VIDEO|AUDIO|OBJECT)$/i;
    var BLOCK = /^(P|PRE|BLOCKQUOTE|LI|H1|H2|H3|H4|H5|H6|TD|DD|DT|FIGCAPTION)$/;
    var NOISE = /comment|footer|sidebar|\bnav|menu|share|related|recommend|advert|\bads?\b|banner|breadcrumb|toolbar|popup|login/i;
    var MAIN = /article|content|post|main|body|text|story|detail/i;

    function clean(s) {
        return (s || '').replace(/[\s\u00a0\u3000]+/g, ' ').replace(/^ | $/g, '');
    }

    function skipped(el) {
        if (SKIP.test(el.tagName)) return true;
        if (el.getAttribute('hidden') != null || el.getAttribute('aria-hidden') === 'true') return true;
        var style = el.getAttribute('style') || '';
        if (/display\s*:\s*none|visibility\s*:\s*hidden/i.test(style)) return true;
        var mark = (el.getAttribute('class') || '') + ' ' + (el.getAttribute('id') || '');
        return NOISE.test(mark) && !MAIN.test(mark);
    }

    // Text of an element's own text nodes plus its inline children (not nested blocks).
    function ownText(el, links) {
        var out = '';
        for (var n = el.firstChild; n; n = n.nextSibling) {
            if (n.nodeType === 3) {
                out += n.nodeValue;
            } else if (n.nodeType === 1 && !skipped(n) && !BLOCK.test(n.tagName) && !isContainer(n)) {
                var t = ownText(n, links);
                if (n.tagName === 'A') links.length += t.length;
                out += (n.tagName === 'BR' ? '\n' : '') + t;
            }
        }
        return out;
    }

    function isContainer(el) {
        return /^(DIV|SECTION|ARTICLE|MAIN|UL|OL|TABLE|TBODY|TR|DL|FIGURE|CENTER)$/.test(el.tagName);
    }

    // Paragraphs in document order: {el, text, links}.
    function collect(el, list) {
        for (var c = el.firstChild; c; c = c.nextSibling) {
            if (c.nodeType !== 1 || skipped(c)) continue;
            var links = {length: 0};
            var text = clean(ownText(c, links));
            if (BLOCK.test(c.tagName) || (text.length >= 25 && isContainer(c))) {
                if (text) list.push({el: c, text: text, links: links.length});
            }
            if (!BLOCK.test(c.tagName) || c.tagName === 'LI' || c.tagName === 'TD') collect(c, list);
        }
        return list;
    }

    function contains(a, b) {
        for (var n = b; n; n = n.parentNode) if (n === a) return true;
        return false;
    }

    function extract(doc) {
        var root = doc.body || doc.documentElement;
        var paragraphs = root ? collect(root, []) : [];
        // Each paragraph votes for its parent (full) and grandparent (half) by its length and
        // punctuation; link text does not count.
        var boxes = [], scores = [];
        function vote(box, points) {
            if (!box || box.nodeType !== 1) return;
            var i = boxes.indexOf(box);
            if (i < 0) { boxes.push(box); scores.push(0); i = boxes.length - 1; }
            scores[i] += points;
        }
        paragraphs.forEach(function (p) {
            var len = p.text.length - p.links;
            if (len < 20) return;
            var points = 1 + Math.min(len / 100, 3) + (p.text.match(/[,.;:!?，。；：！？、]/g) || []).length / 4;
            var parent = isContainer(p.el) ? p.el : p.el.parentNode;
            vote(parent, points);
            if (parent) vote(parent.parentNode, points / 2);
        });
        var best = null, bestScore = 0;
        boxes.forEach(function (box, i) {
            var mark = (box.getAttribute('class') || '') + ' ' + (box.getAttribute('id') || '');
            var score = scores[i] * (MAIN.test(mark) || /^(ARTICLE|MAIN)$/.test(box.tagName) ? 1.25 : 1);
            if (score > bestScore) { best = box; bestScore = score; }
        });
        var lines = [];
        paragraphs.forEach(function (p) {
            if (best && !contains(best, p.el)) return;
            // Lines that are mostly links (menus, tag lists) are left out.
            if (p.links > p.text.length / 2) return;
            if (lines[lines.length - 1] !== p.text) lines.push(p.text);
        });

        var title = '';
        var meta = doc.querySelector('meta[property="og:title"]');
        if (meta) title = clean(meta.getAttribute('content'));
        if (!title) {
            var h1 = (best || root) ? (best || root).getElementsByTagName('h1')[0] : null;
            title = clean(doc.title) || (h1 ? clean(h1.textContent) : '');
        }

        var cover = '';
        var image = doc.querySelector('meta[property="og:image"]');
        if (image) cover = image.getAttribute('content') || '';
        if (!cover && best) {
            var img = best.getElementsByTagName('img')[0];
            if (img) cover = img.getAttribute('src') || '';
        }
        if (cover) {
            try { cover = new URL(cover, doc.baseURI).href; } catch (e) { /* kept as written */ }
        }
        return {title: title, content: lines.join('\n'), coverUrl: cover};
    }

    win.ReadFullTextDistiller = {extract: extract};
})(window);
