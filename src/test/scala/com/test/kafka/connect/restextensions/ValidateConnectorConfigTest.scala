/*
 * Loads a Kafka Connect REST extension through ServiceLoader, registers it on a Jersey
 * ResourceConfig alongside an echo resource, and sends in-memory requests through an
 * ApplicationHandler. Because the resource returns bodies unchanged, a 200 with the original body
 * shows the extension let a request through. A 400 with a message shows it refused the request.
 * The fields must run in order: configure and register before the handler is built.
 */
package com.test.kafka.connect.restextensions

import javax.ws.rs.{GET, POST, PUT, Path}
import org.apache.kafka.connect.rest.ConnectRestExtension
import org.apache.kafka.connect.runtime.rest.{ConnectRestConfigurable, ConnectRestExtensionContextImpl}
import org.glassfish.jersey.internal.MapPropertiesDelegate
import org.glassfish.jersey.server.{ApplicationHandler, ContainerRequest, ResourceConfig}
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.net.URI
import java.util.{Collections, ServiceLoader}
import com.test.kafka.connect.common.AppInfo

@Path("connectors")
class EchoResource {
  /**
   * Echoing the body lets a test compare the response with exactly what was sent.
   */
  @POST def post(body: String): String = body
  @PUT def put(body: String): String = body
  @GET def get: String = "listed"
}

class ValidateConnectorConfigTest {
  /**
   * Takes the first provider found; this throws NoSuchElementException if none is on the
   * classpath.
   */
  private val extension = ServiceLoader.load(classOf[ConnectRestExtension]).iterator.next
  private val resourceConfig = new ResourceConfig(classOf[EchoResource])
  extension.configure(Collections.emptyMap[String, AnyRef])
  extension.register(new ConnectRestExtensionContextImpl(new ConnectRestConfigurable(resourceConfig), null))
  /**
   * Built after registration so that whatever the extension registered is part of the application.
   */
  private val handler = new ApplicationHandler(resourceConfig)

  private def send(method: String, body: String): (Int, AnyRef) = {
    // Base URI "/" plus "/connectors" routes to EchoResource.
    val request = new ContainerRequest(new URI("/"), new URI("/connectors"), method, null, new MapPropertiesDelegate)
    request.setEntityStream(new ByteArrayInputStream(body.getBytes("UTF-8")))
    val response = handler.apply(request).get
    (response.getStatus, response.getEntity)
  }

  @Test def refusesPostOrPutLackingAKey(): Unit = {
    // The message names both keys even when only one is missing.
    val refused = (400, "Connector config must contain keys: principal.service.name, principal.service.password")
    assertEquals(refused, send("POST", """{"principal.service.name":"n"}"""))
    assertEquals(refused, send("PUT", """{"principal.service.password":"p"}"""))
  }

  @Test def passesConfigWithBothKeysAndItsBody(): Unit = {
    val body = """{"principal.service.name":"n","principal.service.password":"p"}"""
    assertEquals((200, body), send("POST", body))
    assertEquals((200, body), send("PUT", body))
  }

  @Test def passesGetOrBodylessUnchecked(): Unit = {
    assertEquals((200, "listed"), send("GET", ""))
    // An empty POST body is expected to reach the resource unchecked, coming back as "".
    assertEquals((200, ""), send("POST", ""))
  }

  @Test def versionFallsBackToUnknown(): Unit = {
    assertEquals("unknown", extension.version)
    assertEquals("unknown:unknown:unknown", AppInfo.getInfo)
  }
}
