/*
 * Turns Keycloak user events (registration, profile update, account deletion) and admin create,
 * update or delete operations on users into UserEvent messages, and passes them to
 * Producer.publishEvent. Each message carries the user id as a UUID, the current time and a
 * CREATE, UPDATE or DELETE type. Every incoming event is logged, whether or not it was published.
 */
package ru.ralvovia.agro.keycloak.kafka;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.jboss.logging.Logger;
import org.keycloak.events.Event;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventType;
import org.keycloak.events.admin.AdminEvent;
import org.keycloak.events.admin.OperationType;
import org.keycloak.events.admin.ResourceType;
import org.keycloak.representations.idm.UserRepresentation;

import ru.ralvovia.agro.keycloak.UserEvent;
import ru.ralvovia.agro.keycloak.UserEventTypeEnum;

public class KeycloakCustomEventListener implements EventListenerProvider {

	private static final Logger logger = Logger.getLogger(KeycloakCustomEventListener.class);

	public KeycloakCustomEventListener() {
	}

	@Override
	public void onEvent(Event event) {
		if (event.getType().equals(EventType.UPDATE_PROFILE) || event.getType().equals(EventType.REGISTER)
				|| event.getType().equals(EventType.DELETE_ACCOUNT)) {
			// A user id that is not in UUID form makes UUID.fromString throw, so the event is
			// neither published nor logged.
			Producer.publishEvent(UserEvent.builder().userId(getUserId(event.getUserId())).eventDate(new Date())
					.type(getType(event.getType())).build()
			);
		}
		logger.info("Event:"+event.getUserId()+" type:"+event.getType());
	}

	@Override
	public void onEvent(AdminEvent adminEvent, boolean includeRepresentation) {
		if (adminEvent.getResourceType().equals(ResourceType.USER) &&
				(adminEvent.getOperationType().equals(OperationType.UPDATE) ||
						adminEvent.getOperationType().equals(OperationType.CREATE) ||
						adminEvent.getOperationType().equals(OperationType.DELETE))) {
			// The id comes from the resource path; if parsing the representation yields null,
			// nothing is published.
			UserRepresentation ur = parse(adminEvent.getRepresentation());
			if (ur != null) {
				// The id is element 1 of the resource path split on "/", so a path such as
				// "users/abc" gives "abc".
				Producer.publishEvent(UserEvent.builder().userId(getUserId(adminEvent.getResourcePath().split("/")[1]))
						.eventDate(new Date())
						.type(getType(adminEvent.getOperationType())).build());
			}
		}
		logger.info("Admin Event type:"+adminEvent.getResourceType()+" opt:"+adminEvent.getOperationType());
	}

	/**
	 * Only CREATE, UPDATE and DELETE pass the filter, so the default branch handles UPDATE.
	 */
	private UserEventTypeEnum getType(OperationType t) {
		switch (t) {
			case DELETE: return UserEventTypeEnum.DELETE;
			case CREATE: return UserEventTypeEnum.CREATE;
			default: return UserEventTypeEnum.UPDATE;
		}
	}

	/**
	 * UPDATE_PROFILE falls to the default branch and maps to UPDATE.
	 */
	private UserEventTypeEnum getType(EventType t) {
		switch (t) {
			case REGISTER: return UserEventTypeEnum.CREATE;
			case DELETE_ACCOUNT: return UserEventTypeEnum.DELETE;
			default: return UserEventTypeEnum.UPDATE;
		}
	}

	private UUID getUserId(String id) {
		if (id == null) return null;
		return UUID.fromString(id);
	}
	
	@Override
	public void close() {
	}
	
	private UserRepresentation parse(String json) {
		UserRepresentation ur = null;
		// A missing or empty representation returns null without parsing, so that admin event is
		// skipped.
		if (json != null && !json.equals("")) {
			try {
				// A parse failure is printed and leaves ur null, which also skips publishing.
				ur = new ObjectMapper().readValue(json, UserRepresentation.class);
			} catch (IOException e) {
				System.out.println("Error on parsing userRepresentation:-" + e.getMessage());
			}
		}
		return ur;
	}
}
