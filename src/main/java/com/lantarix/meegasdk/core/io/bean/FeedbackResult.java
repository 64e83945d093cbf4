/*
 * Empty type with no fields or methods.
 */
package com.lantarix.meegasdk.core.io.bean;

public class FeedbackResult {

}
