/*
 * Runs after Readability.js in the page: distills the page's main text and hands it to the app
 * through the JS bridge (prompt "BdHiJs.<module>.<method>,<callId>" with the data as the prompt's
 * value) to appnative.readFullText.onContentExtracted as {url, title, content, coverUrl}.
 */
(function () {
    var result;
    try {
        result = window.ReadFullTextDistiller.extract(document);
    } catch (e) {
        result = {title: document.title || '', content: '', coverUrl: ''};
    }
    var data = {
        url: location.href,
        title: result.title,
        content: result.content,
        coverUrl: result.coverUrl
    };
    window.prompt('BdHiJs.appnative.readFullText.onContentExtracted,' + new Date().getTime(),
            JSON.stringify(data));
})();
