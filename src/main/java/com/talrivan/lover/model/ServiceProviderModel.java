/*
 * Declares an empty type with no fields, methods or base class.
 */
package com.talrivan.lover.model;

public class ServiceProviderModel {
}
