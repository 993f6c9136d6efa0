/*
 * Before each test, starts a fresh fake service, builds a host pointed at its port and sets
 * Store's user so the screens act signed in; after each test, stops the service.
 */
package com.bravovan.pile;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;

/* A signed-in user, the app's host, and a pile service of the test's own on this machine. */
abstract class ServiceTest
{
	FakeService service;
	AppHost host;

	@Before
	public void startService() throws IOException
	{
		service = new FakeService();
		host = new AppHost(service.port());
		Store.name = "anil";
		Store.user_name = "Anil";
	}

	@After
	public void stopService()
	{
		service.stop();
	}
}
