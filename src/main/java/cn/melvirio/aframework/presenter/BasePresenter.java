package cn.melvirio.aframework.presenter;

/**
 * Bound of the screens' and pages' presenter type parameter.
 */
public class BasePresenter {
}
