package cn.melvirio.aframework.listener;

/**
 * Told when the confirm button of a hint dialog is tapped.
 */
public interface ConfirmHintDialogListener {

    void clickConfirmButton();
}
