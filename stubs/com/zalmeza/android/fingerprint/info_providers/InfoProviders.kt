// Stand-in for the fingerprint library: the value types the signals hold.
package com.zalmeza.android.fingerprint.info_providers

class CameraInfo(val cameraName: String, val cameraType: String, val cameraOrientation: String)

class CpuInfo(val commonInfo: List<Pair<String, String>>, val perProcessorInfo: List<List<Pair<String, String>>>)

class InputDeviceData(val name: String, val vendor: String)

class SensorData(val sensorName: String, val vendorName: String)
