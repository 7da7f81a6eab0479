package controller.helper;

/**
 * A date header row ("Today", "yesterday", "2 week ago", ...) in the call-note lists.
 */
public class SectionItem implements Item {

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
