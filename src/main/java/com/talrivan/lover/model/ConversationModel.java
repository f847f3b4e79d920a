/*
 * Empty public class: it declares no fields, constructors or methods.
 */
package com.talrivan.lover.model;

public class ConversationModel {

}
