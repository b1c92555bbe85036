/*
 * Describes one option group by id and title, with a required flag and minimum and maximum
 * selection counts, each exposed through plain getters and setters.
 */
package ke.co.creswave.swiftfood.models;

/**
 * An option group of a category. optionMaximumSelection 1 means a single choice; the minimum is
 * only shown.
 */
public class CategoryMenuOptions {
    private long id;
    private String optionDisplayTitle;
    /**
     * Defaults to false, so a group whose flag was never set reads as optional.
     */
    private boolean optionRequired;
    private int optionMinumumSelection;
    /**
     * An unset maximum reads as 0, which is neither the single-choice value 1 nor any larger
     * count.
     */
    private int optionMaximumSelection;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOptionDisplayTitle() {
        return optionDisplayTitle;
    }

    public void setOptionDisplayTitle(String optionDisplayTitle) {
        this.optionDisplayTitle = optionDisplayTitle;
    }

    public boolean isOptionRequired() {
        return optionRequired;
    }

    public void setOptionRequired(boolean optionRequired) {
        this.optionRequired = optionRequired;
    }

    public int getOptionMinumumSelection() {
        return optionMinumumSelection;
    }

    public void setOptionMinumumSelection(int optionMinumumSelection) {
        this.optionMinumumSelection = optionMinumumSelection;
    }

    public int getOptionMaximumSelection() {
        return optionMaximumSelection;
    }

    public void setOptionMaximumSelection(int optionMaximumSelection) {
        this.optionMaximumSelection = optionMaximumSelection;
    }
}
