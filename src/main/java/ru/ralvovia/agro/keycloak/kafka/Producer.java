/*
 * Sends UserEvent objects to Kafka as JSON strings with no record key. One static producer is
 * built when the class loads, using KAFKA_BOOTSTRAP_SERVERS or localhost:9092. The topic is read
 * from KAFKA_TOPIC on each call and falls back to "user-events".
 */
package ru.ralvovia.agro.keycloak.kafka;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

import ru.ralvovia.agro.keycloak.UserEvent;

public class Producer {

	private static final Map<String, String> env = System.getenv();
	/**
	 * Every publishEvent call shares this one producer; changing the broker address later needs a
	 * restart.
	 */
	private static final KafkaProducer<String, String> producer = new KafkaProducer<>(
			Map.of("bootstrap.servers", env.getOrDefault("KAFKA_BOOTSTRAP_SERVERS", "localhost:9092")),
			new StringSerializer(), new StringSerializer());

	public static void publishEvent(UserEvent event) {
		try {
			// send is asynchronous, so broker failures do not surface here.
			producer.send(new ProducerRecord<>(env.getOrDefault("KAFKA_TOPIC", "user-events"),
					new ObjectMapper().writeValueAsString(event)));
		} catch (IOException e) {
			// A serialization failure is only printed, and the event is dropped.
			System.out.println("Error on writing userEvent:-" + e.getMessage());
		}
	}
}
