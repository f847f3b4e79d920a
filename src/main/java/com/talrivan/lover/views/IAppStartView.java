/*
 * Adds no members to IView, so an implementer needs only the base view contract.
 */
package com.talrivan.lover.views;

public interface IAppStartView extends IView {
}
