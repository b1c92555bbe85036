/*
 * Contract through which one component hands a chosen Date to another.
 */
package ke.co.creswave.swiftfood.ui.fragments;

import java.util.Date;

public interface FragmentCommunicator {

    public void passDate(Date date);
}
