package com.brivitra.patientengagement.core.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.R;

/**
 * Utility to improve HTML displayed in a web view.
 */
public final class HtmlUtil {

    /**
     * Builds an HTML document to be displayed in a web view.
     *
     * @param context                   The activity context.
     * @param unwrappedHtml             The HTML to be wrapped with a document format.
     * @param isRightToLeft             If the loaded information should be formatted for right to left.
     *
     * @return                          A String containing the HTML document.
     */
    public static String buildHtmlDocument(Context context, String unwrappedHtml, boolean isRightToLeft) {
        // Order matters: the body is added first, so the later steps can insert their scripts
        // before "</body>".
        return addImageOnLoadHandlers(addScrollArrows(context, wrapWithViewportMeta(wrapInBody(unwrappedHtml, isRightToLeft))));
    }

    /**
     * Wraps the given HTML string with meta tags so that it uses the width of the device.
     *
     * @param unwrappedHtmlString   The HTML string to be wrapped
     *
     * @return                      A String containing the wrapped HTML.
     */
    private static String wrapWithViewportMeta(String unwrappedHtmlString) {
        // The whole document sits inside the meta element, and a browser takes just the tag and
        // ignores the closing one.
        return "<meta name=\"viewport\" content=\"width=device-width\">" + unwrappedHtmlString + "</meta>";
    }

    /**
     * Inserts tags into the given HTML string to call the imageLoaded() method, defined in {@link #addImageLoadScript(String)},
     * when any <img> tag finishes loading.
     *
     * @param unwrappedHtmlString   The HTML string to be modified
     *
     * @return                      A String containing the modified HTML.
     */
    private static String addImageOnLoadHandlers(String unwrappedHtmlString) {
        // Every "<img " tag gets the counter hook, including the arrow markup added earlier; the
        // hook is matched case-sensitively with a trailing space.
        String unescapedHtmlString;

        // Insert tags for image onload handlers (excluding onerror handlers)
        unescapedHtmlString = unwrappedHtmlString.replaceAll("<img ",
                "<img onload=\"imageLoaded()\" ");

        return addImageLoadScript(unescapedHtmlString);
    }

    /**
     * Wraps the given HTML string with {@code body} tags. If {@code isRightToLeft} is specified, we also add attributes
     * to the {@code body} tag which will align RTL characters appropriately, and override any align css attributes that
     * may have been previously specified.
     *
     * @param unwrappedHTMLString   HTML string to wrap in body tags
     * @param isRightToLeft         Whether or not this text is in a RTL language
     * @return                      HTML string with {@code} body tags wrapped around it
     */
    private static String wrapInBody(String unwrappedHTMLString, boolean isRightToLeft) {
        String bodyStart;
        if (isRightToLeft) {
            // Let spans and explicit directions follow their own content, and drop forced left alignment
            unwrappedHTMLString = unwrappedHTMLString.replaceAll("direction: ltr", "direction: auto");
            unwrappedHTMLString = unwrappedHTMLString.replaceAll("<span", "<span dir=\"auto\"");
            unwrappedHTMLString = unwrappedHTMLString.replaceAll("text-align: left;", "");

            // The body style removes margins and lets long words wrap, the same as in the LTR
            // branch.
            bodyStart = "<body dir=\"rtl\"" + " style=\"margin:0;padding:0;overflow-wrap:break-word\">";
        } else {
            // Default body attributes
            bodyStart = "<body style=\"margin:0;padding:0;overflow-wrap:break-word\">";
        }

        return bodyStart + unwrappedHTMLString + "</body>";
    }

    /**
     * Inserts scroll arrows inside HTML tables to allow users to scroll within the table horizontally.
     *
     * Prepends a div wrapper around the table and adds additional divs around the scroll arrows to position/style them.
     *
     * @param context               The context (used to get String resources)
     * @param unwrappedHtmlString   HTML string to insert the scroll arrow divs into
     *
     * @return                      A String containing the HTML with scroll arrows inserted
     */
    private static String addScrollArrows(Context context, String unwrappedHtmlString) {
        String elementTag = "table";
        String containerDivClassName = "containerDiv";
        String scrollableDivClassName = "scrollableDiv";
        String rightArrowClassName = "rightArrowContainer";
        String leftArrowClassName = "leftArrowContainer";
        String rightArrowIconClassName = "rightArrowIcon";
        // These class names must match those used in the generated script and markup below,
        // because the script finds elements by class.
        String rightArrowButtonClassName = "rightArrowButtonClassName";
        String leftArrowIconClassName = "leftArrowIcon";
        String leftArrowButtonClassName = "leftArrowButtonClassName";
        // Used both as the function's name in the script and as the onscroll handler that
        // PageLoaded assigns.
        String divScrolledFuncName = "DivScrolled";

        // Set as the onscroll method of each scrollable div to decide which arrows are shown.
        // If the div is neither at its left nor at its right end, both arrows are shown.
        // If it is at the left end (newScrollLeft == 0) but not at the right end (amountNotScrolled != 0),
        // only the right arrow is shown, and vice versa.
        // If nothing is hidden on either side, neither arrow is shown.
        // The buttons of hidden arrows are disabled.
        String scrollArrowDisplayMethod = "function " + divScrolledFuncName + "() {" +
                "var newScrollLeft = this.scrollLeft, " +
                    "width = this.clientWidth, " +
                    "scrollWidth = this.scrollWidth;" +
                "var amountNotScrolled = scrollWidth - newScrollLeft - width;" +
                "var leftContainerDiv = this.parentElement.getElementsByClassName('" + leftArrowClassName + "')[0];" +
                "var rightContainerDiv = this.parentElement.getElementsByClassName('" + rightArrowClassName + "')[0];" +
                "var leftButton = this.parentElement.getElementsByClassName('" + leftArrowButtonClassName + "')[0];" +
                "var rightButton = this.parentElement.getElementsByClassName('" + rightArrowButtonClassName + "')[0];" +
                "if (amountNotScrolled != 0 && newScrollLeft != 0) {" +
                    "leftContainerDiv.style.visibility = 'visible';" +
                    "rightContainerDiv.style.visibility = 'visible';" +
                    "leftButton.disabled = false;" +
                    "rightButton.disabled = false;" +
                "}" +
                "else if (amountNotScrolled != 0) {" +
                    "leftContainerDiv.style.visibility = 'hidden';" +
                    "rightContainerDiv.style.visibility = 'visible';" +
                    "leftButton.disabled = true;" +
                    "rightButton.disabled = false;" +
                "}" +
                "else if (newScrollLeft != 0) {" +
                    "leftContainerDiv.style.visibility = 'visible';" +
                    "rightContainerDiv.style.visibility = 'hidden';" +
                    "leftButton.disabled = false;" +
                    "rightButton.disabled = true;" +
                "}" +
                "else {" +
                    "leftContainerDiv.style.visibility = 'hidden';" +
                    "rightContainerDiv.style.visibility = 'hidden';" +
                    "leftButton.disabled = true;" +
                    "rightButton.disabled = true;" +
                "}" +
            "}";

        // Distance and duration of one scroll step of the arrow buttons
        String scrollDistance = "40";
        // Milliseconds, with 40 px per click; scrollTo steps every 20 ms, so one click takes about
        // five frames.
        String scrollDuration = "100";

        // Click handlers of the arrow buttons, scrolling the table div of the same container
        String rightArrowButtonFunc = "function " + "RightButtonPressed" + "(button) {" +
                "var scrollableDiv = button.parentElement.getElementsByClassName('" + scrollableDivClassName + "')[0];" +
                "scrollTo(scrollableDiv, scrollableDiv.scrollLeft + " + scrollDistance + ", " +
                        scrollDuration + ");" +
            "}";
        // Can ask for a negative scrollLeft, which the browser clamps at the left edge.
        String leftArrowButtonFunc = "function " + "LeftButtonPressed" + "(button) {" +
                "var scrollableDiv = button.parentElement.getElementsByClassName('" + scrollableDivClassName + "')[0];" +
                "scrollTo(scrollableDiv, scrollableDiv.scrollLeft - " + scrollDistance + ", " +
                        scrollDuration + ");" +
            "}";

        // PageLoaded runs each div's handler once right away, so the arrows start in the right
        // state before any scroll. It also sets alt text on every image.
        String PageArrowDisplayMethod = "<script>" + "window.onload = " + "PageLoaded" + ";" +
                "function " + "PageLoaded" + "() {" +
                "var scrollableDivs = document.getElementsByClassName(\"" + scrollableDivClassName + "\"); " +
                "for (var i=0; i<scrollableDivs.length; i++) {" +
                "scrollableDivs[i].onscroll = " + divScrolledFuncName + ";" +
                "scrollableDivs[i].onscroll();}" +
                    "var images = document.getElementsByTagName('img');" +
                    "for (var i=0; i<images.length; i++) {" +
                        "images[i].alt = '" + context.getString(R.string.wp_core_imagecouldnotberetrieved) + "';" +
                    "}" +
                "}" +
                 " " + scrollArrowDisplayMethod + rightArrowButtonFunc + leftArrowButtonFunc +
                     // Eased scroll animation used by the arrow buttons
                    "function scrollTo(element, to, duration) {" +
                    "var start = element.scrollLeft," +
                    "change = to - start," +
                    "currentTime = 0," +
                    "increment = 20;" +

                    "var animateScroll = function(){" +
                    "currentTime += increment;" +
                    "var val = Math.easeInOutQuad(currentTime, start, change, duration);" +
                    "element.scrollLeft = val;" +
                    "if(currentTime < duration) {" +
                    "setTimeout(animateScroll, increment);}};" +

                    "animateScroll();}" +

                    "Math.easeInOutQuad = function (t, b, c, d) {" +
                    "t /= d/2;" +
                    "if (t < 1) return c/2*t*t + b;" +
                    "t--;" +
                    "return -c/2 * (t*(t-2) - 1) + b;" +
                    "};</script>";

        // Used for both the arrow backgrounds and the clickable buttons over them, so the two
        // overlap exactly.
        String arrowWidth = "25px";

        String containerDivStyle = "position:relative";  // Allows the scrolling div and scroll arrows to share a container, better placing the arrows

        // Scrolling div style, white-space prevents line-breaks
        String scrollableDivStyle = "overflow-x:scroll;white-space:nowrap";

        // Scroll arrow right arrow styling
        String rightArrowDivStyle = "position:absolute;" +
                "display:flex;" +
                "align-items:center;" +
                "justify-content:center;" +
                "top:0;" +
                "bottom:" + "0" + ";" +
                "right:0;" +
                "width:" + arrowWidth + ";" +
                "background-color:rgba(0,0,0,0.3)";   // background-color and intensity of arrow background

        // Scroll arrow right arrow button styling
        String rightArrowButtonStyle = "position:absolute;" +
                "top:0;" +
                "bottom:" + "0" + ";" +
                "right:0;" +
                "width:" + arrowWidth + ";" +
                "background-color:transparent;" +
                "border:none;" +
                "outline:none;";   // invisible button over the arrow

        // Scroll arrow left arrow styling
        String leftArrowDivStyle = "position:absolute;" +
                "display:flex;" +
                "align-items:center;" +
                "justify-content:center;" +
                "top:0;" +
                "bottom:" + "0" + ";" +
                "left:0;" +
                "width:" + arrowWidth + ";" +
                "background-color:rgba(0,0,0,0.3)";   // background-color and intensity of arrow background

        // Scroll arrow left arrow button styling
        String leftArrowButtonStyle = "position:absolute;" +
                "top:0;" +
                "bottom:" + "0" + ";" +
                "left:0;" +
                "width:" + arrowWidth + ";" +
                "background-color:transparent;" +
                "border:none;" +
                "outline:none";   // invisible button over the arrow

        // Right and left scroll arrows
        String rightArrowDiv = "<div class=\"" + rightArrowClassName + "\" style=\"" + rightArrowDivStyle + "\">" +
                        "<i class=\"" + rightArrowIconClassName + "\" style=\"border:solid black;" +
                        "border-width:" + "0 3px 3px 0" + ";" +
                        "padding:3px;" +
                        "transform:rotate(-45deg);" +
                        "border-color:white\"></i>" +   // CSS arrow
                    "</div>" +
                    "<button onclick='" + "RightButtonPressed" + "(this)' " +
                    "class=\"" + rightArrowButtonClassName + "\" style=\"" + rightArrowButtonStyle + "\">" +
                    "</button>";
        // The same border icon as the right arrow, rotated 135deg instead of -45deg so it points
        // the other way.
        String leftArrowDiv = "<div class=\"" + leftArrowClassName + "\" style=\"" + leftArrowDivStyle + "\">" +
                        "<i class=\"" + leftArrowIconClassName + "\" style=\"border:solid black;" +
                        "border-width:0 3px 3px 0;" +
                        "padding:3px;" +
                        "transform:rotate(135deg);" +
                        "border-color:white\"></i>" +   // CSS arrow
                    "</div>" +
                    "<button onclick='" + "LeftButtonPressed" + "(this)' " +
                    "class=\"" + leftArrowButtonClassName + "\" style=\"" + leftArrowButtonStyle + "\">" +
                    "</button>";

        // Replace elements - add container div, scrollable div, and add on scroll arrow divs to table
        unwrappedHtmlString = unwrappedHtmlString.replaceAll(
                "(?i)<" + elementTag + "(?=[\\s>])",                                   // Add opening container and scrollable divs
                "<div class=\"" + containerDivClassName + "\" " +
                "style=\"" + containerDivStyle + "\">" +
                "<div class=\"" + scrollableDivClassName + "\" " +
                "style=\"" + scrollableDivStyle + "\">" +
                "$0");
        // Each closing table tag closes the scrollable div and then the container, after placing
        // the arrows inside the relatively positioned container. Nested tables are wrapped as
        // well.
        unwrappedHtmlString = unwrappedHtmlString.replaceAll(                               // Add closing scrollable div and scroll arrows after table
                "(?i)</" + elementTag + "\\s*>",                                       // Close scrollable div
                "$0" +
                        "</div>" +
                        leftArrowDiv + rightArrowDiv +
                        "</div>");

        // Add the onscroll method for each of these elements on the page (needed to call the DivScrolled method)
        unwrappedHtmlString = unwrappedHtmlString.replaceAll("</body>", PageArrowDisplayMethod + "</body>");

        // If there is no "</body>" the arrow markup is still added, but the script that drives it
        // is not, so the arrows never update.
        return unwrappedHtmlString;
    }

    /**
     * Add JavaScript that reports when the HTML images have finished loading.
     *
     * Each image calls the imageLoaded() method once it has loaded. Once all images have loaded, or right away when
     * there are no images, the script writes 'imagesFinishedLoadingMessage' to the console.
     *
     * @param unwrappedHtmlString   The HTML string to be modified
     *
     * @return                      A String containing the modified HTML.
     */
    private static String addImageLoadScript(String unwrappedHtmlString) {
        // The counter counts only onload calls, so one failed image stops the message from ever
        // being logged.
        String script = "<script>" +
                "var len = document.images.length, counter = 0;" +
                "if (len === 0) { console.log('" + "imagesFinishedLoadingMessage" + "'); }" +
                "function imageLoaded() {" +
                "counter++;" +
                "if (counter === len) {" +
                "console.log('" + "imagesFinishedLoadingMessage" + "');" +
                " } " +
                "}" +
                "</script>";

        // replaceAll inserts the script before every "</body>" when there are several.
        if (unwrappedHtmlString.contains("</body>")) {
            return unwrappedHtmlString.replaceAll("</body>", script + "</body>");
        } else {
            // Our HTML string doesn't have body tags, tack it on
            return unwrappedHtmlString + script;
        }
    }
}
