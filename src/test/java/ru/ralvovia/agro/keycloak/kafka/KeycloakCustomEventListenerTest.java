/*
 * Integration test that needs a Kafka broker on localhost:9092. It finds the "kafka" listener
 * through ServiceLoader and sends it every user EventType. It then sends every admin resource and
 * operation pair with three kinds of representation, all tied to one random id. Next it reads the
 * "user-events" topic and keeps the type field of each message that contains that id.
 */
package ru.ralvovia.agro.keycloak.kafka;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.UUID;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.Test;
import org.keycloak.events.Event;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventListenerProviderFactory;
import org.keycloak.events.EventType;
import org.keycloak.events.admin.AdminEvent;
import org.keycloak.events.admin.OperationType;
import org.keycloak.events.admin.ResourceType;

public class KeycloakCustomEventListenerTest {

	@Test
	public void publishesWhenAUserIsCreatedUpdatedOrDeleted() {
		EventListenerProvider l = null;
		for (EventListenerProviderFactory f : ServiceLoader.load(EventListenerProviderFactory.class))
			if (f.getId().equals("kafka")) l = f.create(null);
		String id = UUID.randomUUID().toString();
		for (EventType t : EventType.values()) {
			Event e = new Event();
			e.setType(t);
			// CLIENT_DELETE gets a null user id, so the listener must cope with a missing id.
			e.setUserId(t == EventType.CLIENT_DELETE ? null : id);
			l.onEvent(e);
		}
		for (ResourceType r : ResourceType.values())
			for (OperationType o : OperationType.values())
				for (String json : List.of("{}", "", "not json")) {
					AdminEvent e = new AdminEvent();
					e.setResourceType(r);
					e.setOperationType(o);
					e.setRepresentation(json);
					e.setResourcePath("users/" + id);
					l.onEvent(e, true);
				}
		List<String> types = new ArrayList<>();
		try (var c = new KafkaConsumer<>(Map.of("bootstrap.servers", "localhost:9092",
				"group.id", id, "auto.offset.reset", "earliest"), new StringDeserializer(), new StringDeserializer())) {
			c.subscribe(List.of("user-events"));
			// Polls for at most about 60 seconds, stopping once six matches arrive.
			for (int i = 0; i < 60 && types.size() < 6; i++)
				for (var r : c.poll(Duration.ofSeconds(1)))
					if (r.value().contains(id)) types.add(r.value().replaceAll(".*\"type\":\"(\\w+)\".*", "$1"));
		}
		// Count and order must both match: exactly six messages, in arrival order.
		assertEquals(List.of("CREATE", "UPDATE", "DELETE", "CREATE", "UPDATE", "DELETE"), types);
	}
}
