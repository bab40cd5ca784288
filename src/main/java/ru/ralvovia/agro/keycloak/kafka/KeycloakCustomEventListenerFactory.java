/*
 * Event-listener factory registered under the id "kafka" that hands each Keycloak session a new
 * KeycloakCustomEventListener; its lifecycle hooks do nothing.
 */
package ru.ralvovia.agro.keycloak.kafka;

import org.keycloak.Config;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventListenerProviderFactory;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.KeycloakSessionFactory;

public class KeycloakCustomEventListenerFactory implements EventListenerProviderFactory {

	@Override
	public EventListenerProvider create(KeycloakSession session) {
		// The session argument is ignored, which is why the test can pass null.
		return new KeycloakCustomEventListener();
	}

	@Override
	public void init(Config.Scope config) {
	}

	@Override
	public void postInit(KeycloakSessionFactory factory) {
	}

	@Override
	public void close() {
	}

	@Override
	public String getId() {
		// The test finds this factory among ServiceLoader results by this exact id.
		return "kafka";
	}
}
