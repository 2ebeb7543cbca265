package com.test.kafka.connect.restextensions

import javax.ws.rs.container._
import javax.ws.rs.core.Response
import org.apache.kafka.connect.rest.{ConnectRestExtension, ConnectRestExtensionContext}
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.util.{Map => JMap}
import com.test.kafka.connect.common.AppInfo

class ValidateConnectorConfig extends ConnectRestExtension {

  private var workerConfig: JMap[String, _] = _

  override def configure(configs: JMap[String, _]): Unit = workerConfig = configs

  override def register(restPluginContext: ConnectRestExtensionContext): Unit =
    restPluginContext.configurable().register(new ConnectorConfigValidationFilter)

  override def close: Unit = {}

  override def version: String = AppInfo.getVersion

  /**
   * Registered on the whole REST server, so every POST and PUT with a body is checked, whatever its path.
   */
  private class ConnectorConfigValidationFilter extends ContainerRequestFilter {
    // Set of properties that must be present in every connector config
    private val requiredConfigKeys = Set(
      "principal.service.name",
      "principal.service.password"
    )

    override def filter(requestContext: ContainerRequestContext): Unit = {
      val method = requestContext.getMethod
      if (!(method == "POST" || method == "PUT") || !requestContext.hasEntity) {
        // Only validate requests with bodies
        return
      }

      // Read the body as text for a simple JSON key check, then hand a fresh
      // stream back so the request can still be processed downstream
      val bodyBytes = requestContext.getEntityStream.readAllBytes()
      requestContext.setEntityStream(new ByteArrayInputStream(bodyBytes))
      // The check below needs the exact text "key": with no space before the colon; a match
      // anywhere in the body, nested or not, counts.
      val connectorConfigJson = new String(bodyBytes, StandardCharsets.UTF_8)

      // Check that all of the required keys are present as JSON keys
      val isValidConfig = requiredConfigKeys.forall(key => connectorConfigJson.contains("\"" + key + "\":"))

      if (!isValidConfig) {
        // abortWith ends the request with 400 before any resource runs, and the message lists
        // every required key.
        requestContext.abortWith(Response.status(Response.Status.BAD_REQUEST)
          .entity(s"Connector config must contain keys: ${requiredConfigKeys.mkString(", ")}")
          .build())
      }
    }
  }
}
