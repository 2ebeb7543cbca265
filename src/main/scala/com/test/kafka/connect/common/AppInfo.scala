/*
 * Reads vendor, title and version once from the manifest of the package holding Kafka's AppInfo
 * class, and returns them singly or joined by colons.
 */
package com.test.kafka.connect.common

import java.util.Optional

import org.apache.kafka.common.utils.AppInfoParser.{AppInfo => KafkaAppInfo}

object AppInfo {
  private[common] val DEFAULT_VALUE = "unknown"

  /**
   * A missing manifest attribute gives null, which becomes DEFAULT_VALUE; with none present
   * getInfo returns "unknown:unknown:unknown".
   */
  private val VENDOR = Optional.ofNullable(classOf[KafkaAppInfo].getPackage.getImplementationVendor).orElse(DEFAULT_VALUE)
  private val NAME = Optional.ofNullable(classOf[KafkaAppInfo].getPackage.getImplementationTitle).orElse(DEFAULT_VALUE)

  private val VERSION = Optional.ofNullable(classOf[KafkaAppInfo].getPackage.getImplementationVersion).orElse(DEFAULT_VALUE)

  def getVendor: String = VENDOR

  def getName: String = NAME

  def getVersion: String = VERSION

  def getInfo: String = String.format("%s:%s:%s", getVendor, getName, getVersion)
}
