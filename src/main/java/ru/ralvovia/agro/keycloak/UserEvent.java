/*
 * Immutable Lombok value with a builder, which the producer serializes to JSON.
 */
package ru.ralvovia.agro.keycloak;

import java.util.Date;
import java.util.UUID;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class UserEvent {
	UUID userId;
	Date eventDate;
	UserEventTypeEnum type;
}
