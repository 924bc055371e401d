// Script of the sheet pages (ExcelHtmlWriter, HtmlSheet). A workbook page holds each sheet in a
// div named after it; a tap on a sheet's tab (XlsViewer) shows that sheet and hides the others.
function onTabClick(id, name) {
    $('[id="content"] > div').each(function () {
        $(this).toggle(this.id === name);
    });
}
