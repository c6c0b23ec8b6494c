/*
 * Builds a share with every text field left empty and passes it to the share helper.
 */
package share;

public class ShareTrigger {

    private void shareDefault() {
        ShareHelper.getInstance().newContent()
                .setText("")
                .setImageUrl("")
                .setTargetUrl("")
                .setTitle("")
                .share();
    }
}
