package br.com.norleno.appdofuturo.domain

import java.io.Serializable

/**
 * List of [PointOfCare]s
 */
class PointsOfCare : ArrayList<PointOfCare>(), Serializable
