package ke.co.creswave.swiftfood.models;

/**
 * An action offered after a payment choice. ArrayAdapter shows toString, so it returns optionName.
 */
public class OtherOption {
    private int optionId;
    private String optionName;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    @Override
    public String toString() {
        return optionName;
    }
}
