/*
 * Declares an empty public class whose body holds no declared members.
 */
package com.calriza.chat;

public class DataBindingTriggerClass {
}
