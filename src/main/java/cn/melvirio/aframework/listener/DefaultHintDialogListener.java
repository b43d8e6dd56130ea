package cn.melvirio.aframework.listener;

/**
 * Told which button of a two-button hint dialog is tapped.
 */
public interface DefaultHintDialogListener extends ConfirmHintDialogListener {

    void clickCancelButton();
}
