/*
 * Holds the payload classes posted on EventBus between network tasks and screens; each one is a
 * plain holder with public fields filled by its constructors. Subscribers choose a handler by
 * event class, and several classes carry a destination string that receivers compare with their
 * own tag. For example, PaymentDialog acts on NetworkTaskDone only when destination matches its
 * TAG. Fields not set by the chosen constructor keep Java defaults: null, false or 0.
 */
package fr.brarator.refacto.events;

import android.support.v4.app.Fragment;

import fr.brarator.refacto.models.FragmentTrasitionModel;

import java.util.List;

public class ApplicationEvents {

    /**
     * Reports the end of a network task. msg carries the result text, which PaymentDialog treats
     * as a payment form or URL.
     */
    public static class NetworkTaskDone{
        public String msg;
        public String destination;
        public boolean success;
        public int rscMsg;

        /**
         * Sets destination to an empty string rather than leaving it null, so receivers can call
         * equalsIgnoreCase on it.
         */
        public NetworkTaskDone (){
            this.destination = "";
        }

        /**
         * Leaves msg null, and success false.
         */
        public NetworkTaskDone (String destination ){
            this.destination = destination;
        }

        public NetworkTaskDone(String destination, boolean success){
            this.destination = destination;
            this.success = success;
            this.msg = "";
        }

        public NetworkTaskDone(String destination, boolean success, String msg){
            this.destination = destination;
            this.success = success;
            this.msg = msg;
        }
        /**
         * Leaves msg null, so this form suits receivers that read only rscMsg.
         */
        public NetworkTaskDone(String destination, boolean success, int rscMsg){
            this.destination = destination;
            this.success = success;
            this.rscMsg = rscMsg;
        }
    }


    //Pass global status of network tasks
    public static class NetworkTaskStatus {
        /**
         * A boxed Boolean; the four-argument constructor takes a primitive and autoboxes it, and
         * the others may pass null.
         */
        public Boolean status;
        public String destination;
        public String msg;
        public int rscMsg;

        public NetworkTaskStatus(String destination, Boolean status){
            this.status = status;
            this.destination = destination;
            this.msg = "";
        }
        public NetworkTaskStatus(String destination, Boolean status, String msg){
            this.status = status;
            this.destination = destination;
            this.msg = msg;
        }
        public NetworkTaskStatus(String destination, boolean status, String msg, int rscMsg) {
            this.destination = destination;
            this.status = status;
            this.msg = msg;
            this.rscMsg = rscMsg;
        }
    }


    public static class ChangeFragment{
        public Fragment fragment;
        public ChangeFragment(Fragment fragment){this.fragment = fragment;}
    }

    public static class ChangeFragmentWithTransition{
        public Fragment fragment;
        public List<FragmentTrasitionModel> transitions;

        public ChangeFragmentWithTransition(Fragment fragment, List<FragmentTrasitionModel> transitions) {
            this.fragment = fragment;
            this.transitions = transitions;
        }
    }

    public static class ChangeTabTitle {
        public int title;
        public ChangeTabTitle(int title) {
            this.title = title;
        }
    }

    public static class ChangeTabTitleString {
        public String titleString;
        public ChangeTabTitleString(String titleString) {
            this.titleString = titleString;
        }
    }

    public static class DownloadTaskDone {
        public String msg;
        public DownloadTaskDone(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Carries the balance and pending-payment text. PaymentDialog parses Amount as a float, so it
     * must be numeric.
     */
    public static class GetCurrentPaymentTaskDone {
        public String Amount;
        public String currentPayment;
        /**
         * The arguments come in the order currentPayment, then Amount, the reverse of the field
         * order, so callers must not swap them.
         */
        public GetCurrentPaymentTaskDone(String currentPayment,String Amount) {
            this.Amount = Amount;
            this.currentPayment = currentPayment;
        }
    }

    public static class GetContactsTaskDone {
        public GetContactsTaskDone() {
        }
    }

    /**
     * Pairs a destination with the result text, so receivers can filter on destination.
     */
    public static class AddOccupantTaskDone {
        public String destination;
        public String msg;
        public AddOccupantTaskDone(String destination, String msg) {
            this.destination = destination;
            this.msg = msg;
        }
    }

    public static class updateUserPicTaskDone {
        public String msg;
        public updateUserPicTaskDone(String msg) {
            this.msg = msg;
        }
    }

    public static class GettingPendingClaimsTaskDone {
        public GettingPendingClaimsTaskDone() {
        }
    }

    public static class GettingPendingClaimsHistoryTaskDone {
        public GettingPendingClaimsHistoryTaskDone() {
        }
    }

    /**
     * Both fields are supplied together, and status is boxed so it may be null.
     */
    public static class AddClaimTaskDone {
        public String msg;
        public Boolean status;
        public AddClaimTaskDone(String msg, Boolean status) {
            this.status = status;
            this.msg = msg;
        }
    }

    /**
     * Carries only a destination and a success flag, with no message.
     */
    public static class UpdateBillingAdress {
        public boolean success;
        public String destination;

        public UpdateBillingAdress(String destination, boolean success){
            this.success = success;
            this.destination = destination;
        }
    }

    /**
     * Each constructor sets destination and success plus at most one of msg or rscMsg, leaving the
     * other at its default.
     */
    public static class registerUser {
        public boolean success;
        public String destination;
        public String msg;
        public int rscMsg;

        public registerUser(String destination, boolean success){
            this.success = success;
            this.destination = destination;
        }

        public registerUser(String destination, boolean success, int rscMsg){
            this.success = success;
            this.destination = destination;
            this.rscMsg = rscMsg;
        }

        public registerUser(String destination, boolean success, String msg){
            this.success = success;
            this.destination = destination;
            this.msg = msg;
        }
    }

    /**
     * Carries a destination and the result text.
     */
    public static class sendQuitusTaskDone {
        public String msg;
        public String destination;

        public sendQuitusTaskDone(String destination, String msg) {
            this.destination = destination;
            this.msg = msg;
        }
    }

    /**
     * Has no fields; posting it is the whole signal.
     */
    public static class goToDashboard{
    }

    public static class updatProfessionInfoTaskDone{
        public boolean success;
        public String destination;

        public updatProfessionInfoTaskDone(String destination, boolean success){
                this.success = success;
                this.destination = destination;
        }
    }
    public static class updateUserInfoTaskDone{
        public boolean success;
        public String destination;

        public updateUserInfoTaskDone(String destination, boolean success){
                this.success = success;
                this.destination = destination;
        }
    }
    /**
     * Like the two update events above, it carries only a destination and a success flag.
     */
    public static class updateInsuranceInfoTaskDone{
        public boolean success;
        public String destination;

        public updateInsuranceInfoTaskDone(String destination, boolean success){
                this.success = success;
                this.destination = destination;
        }
    }
}
