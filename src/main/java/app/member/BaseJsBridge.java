package app.member;

/**
 * The common type of the business interfaces a page's JS modules reach through
 * IWebAbility.getBusinessInterface (the rich text editor's RichTextJsBridge).
 */
public interface BaseJsBridge {
}
