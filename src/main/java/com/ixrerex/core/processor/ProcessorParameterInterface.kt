package com.ixrerex.core.processor

/**
 * Extra input a processor takes with each frame, such as corner points or a shutter press.
 */
interface ProcessorParameterInterface
