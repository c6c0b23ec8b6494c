/*
 * Provides HTML page strings for showing question content in a web view, with ${item} in each body
 * marking where the content goes. On window load, each page's script walks every img. Images
 * without the mathtexImg class get '!w' plus a width appended to their src and lose their width
 * and height attributes. mathtexImg images are set to a quarter of their height, never below 17px,
 * and at most 100% wide. For example, a 100px formula image becomes 25px, and a 40px one becomes
 * 17px rather than 10px. Widths appear as tokens in the text, and they only take effect once those
 * tokens are replaced with numbers.
 */
package webview;

public class HtmlTemplates {

    /**
     * Uses the token \(width), written \\(width) in Java, in two places. In the script,
     * getDeviceWidth returns the largest of its ten fixed widths below width × 0.9 − 20, or 240 if
     * none is below. In the styles, it sets the body width in px. Example: width 400 gives 340, so
     * 240, 300 and 320 qualify and images get '!w320'. Width 250 gives 205, none qualify, and the
     * result is 240. The grey background and paperName style appear only in this template; the
     * fixed-width ones use a transparent background and a max-width.
     */
    public static String deviceWidthHtml = "" +
            "<!DOCTYPE html>" +
            "<html lang=\"en\">" +
            "<head>" +
            "<meta charset=\"UTF-8\" />" +
            "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" />" +
            "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\" />" +
            "<title>Document</title>" +
            "<script>" +
            "window.onload = function() {" +
            "function getDeviceWidth() {" +
            "  var servList = [240, 300, 320, 400, 480, 500, 540, 640, 720, 800];" +
            "  var newList = [];" +
            "  for (var i = 0; i < servList.length; i++) {" +
            "    if (servList[i] < (\\(width) * 0.9 - 20)) {" +
            "      newList.push(servList[i]);" +
            "    }" +
            "  }" +
            "  if (newList.length) {" +
            "    return newList[newList.length - 1]" +
            "  }" +
            "  return 240;" +
            "}" +
            "var imgs = document.querySelectorAll('img');" +
            "if (imgs.length) {" +
            "for (var i =0; i<imgs.length; i++) {" +
            "if (!imgs[i].getAttribute('class') || imgs[i].getAttribute('class').indexOf('mathtexImg') === -1) {" +
            "imgs[i].setAttribute('src', imgs[i].getAttribute('src') + '!w'+getDeviceWidth());" +
            "imgs[i].removeAttribute('width');" +
            "imgs[i].removeAttribute('height');" +
            "} else {" +
            "imgs[i].style.height = ((imgs[i].height / 4 > 17) ? imgs[i].height / 4 : 17) + 'px';" +
            "imgs[i].style.maxWidth = '100%';" +
            "}" +
            "}" +
            "}" +
            "}" +
            "</script>" +
            "<style>" +
            "html, body {" +
            "background-color: #f0f2f5;" +
            "color: #555;" +
            "width: \\(width)px;" +
            "font-size: 0.9em;" +
            "overflow: hidden;" +
            "}" +
            "* {" +
            "margin-left: 0;" +
            "word-break: break-all;" +
            "}" +
            "p {" +
            "padding: 5px;" +
            "}" +
            ".paperName {" +
            "color: #8e98a4;" +
            "}" +
            ".mathtexImg {" +
            "display: inline-block;" +
            "vertical-align: middle;" +
            "}" +
            "</style>" +
            "</head>" +
            "<body>" +
            "${item}" +
            "</body>" +
            "</html>";
    /**
     * Same image handling as deviceWidthHtml, but without the width list in the page. The src
     * suffix is the text token ${getDeviceWidth()} and the body width is capped by the token
     * ${width * 0.9}.
     */
    public static String fixedWidthHtml = "" +
            "<!DOCTYPE html>" +
            "<html lang=\"en\">" +
            "<head>" +
            "<meta charset=\"UTF-8\" />" +
            "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" />" +
            "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\" />" +
            "<title>Document</title>" +
            "<script>" +
            "window.onload = function() {" +
            "var imgs = document.getElementsByTagName('img');" +
            "var len = imgs.length;" +
            "if (len) {" +
            "for(var i = 0; i < len; i++){" +
            "(function(i){" +
            "if (!imgs[i].getAttribute('class') || imgs[i].getAttribute('class').indexOf('mathtexImg') === -1) {" +
            "imgs[i].setAttribute('src', imgs[i].getAttribute('src') + '!w${getDeviceWidth()}');" +
            "imgs[i].removeAttribute('width');" +
            "imgs[i].removeAttribute('height');" +
            "} else {" +
            "imgs[i].style.height = ((imgs[i].height / 4 > 17) ? imgs[i].height / 4 : 17) + 'px';" +
            "imgs[i].style.maxWidth = '100%';" +
            "}" +
            "})(i);" +
            "}" +
            "}" +
            "}" +
            "</script>" +
            "<style>" +
            "html, body {" +
            "background-color: transparent;" +
            "color: #555;" +
            "font-size: 0.9em;" +
            "max-width: ${width * 0.9}px;" +
            "overflow: hidden;" +
            "}" +
            "* {" +
            "margin-left: 0;" +
            "padding: 0;" +
            "word-break: break-all;" +
            "}" +
            "p {" +
            "padding: 5px;" +
            "word-wrap: break-word;" +
            "word-break: normal;" +
            "}" +
            ".mathtexImg {" +
            "display: inline-block;" +
            "vertical-align: middle;" +
            "}" +
            "</style>" +
            "</head>" +
            "<body>" +
            "${item}" +
            "</body>\n" +
            "</html>";
    /**
     * Identical to fixedWidthHtml.
     */
    public static String fixedWidthHtmlCopy = "" +
            "<!DOCTYPE html>" +
            "<html lang=\"en\">" +
            "<head>" +
            "<meta charset=\"UTF-8\" />" +
            "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" />" +
            "<meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\" />" +
            "<title>Document</title>" +
            "<script>" +
            "window.onload = function() {" +
            "var imgs = document.getElementsByTagName('img');" +
            "var len = imgs.length;" +
            "if (len) {" +
            "for(var i = 0; i < len; i++){" +
            "(function(i){" +
            "if (!imgs[i].getAttribute('class') || imgs[i].getAttribute('class').indexOf('mathtexImg') === -1) {" +
            "imgs[i].setAttribute('src', imgs[i].getAttribute('src') + '!w${getDeviceWidth()}');" +
            "imgs[i].removeAttribute('width');" +
            "imgs[i].removeAttribute('height');" +
            "} else {" +
            "imgs[i].style.height = ((imgs[i].height / 4 > 17) ? imgs[i].height / 4 : 17) + 'px';" +
            "imgs[i].style.maxWidth = '100%';" +
            "}" +
            "})(i);" +
            "}" +
            "}" +
            "}" +
            "</script>" +
            "<style>" +
            "html, body {" +
            "background-color: transparent;" +
            "color: #555;" +
            "font-size: 0.9em;" +
            "max-width: ${width * 0.9}px;" +
            "overflow: hidden;" +
            "}" +
            "* {" +
            "margin-left: 0;" +
            "padding: 0;" +
            "word-break: break-all;" +
            "}" +
            "p {" +
            "padding: 5px;" +
            "word-wrap: break-word;" +
            "word-break: normal;" +
            "}" +
            ".mathtexImg {" +
            "display: inline-block;" +
            "vertical-align: middle;" +
            "}" +
            "</style>" +
            "</head>" +
            "<body>" +
            "${item}" +
            "</body>\n" +
            "</html>";
}
