package web

/** Opens a link that a page of the app's web views points at outside the page. */
interface WebLinkHandler {
    fun handleLink(url: String): Boolean
}
