/*
 * The kinds of user change carried in a UserEvent's type field.
 */
package ru.ralvovia.agro.keycloak;

public enum UserEventTypeEnum {
	CREATE, UPDATE, DELETE
}
