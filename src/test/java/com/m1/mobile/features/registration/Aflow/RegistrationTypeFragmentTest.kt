package com.m1.mobile.features.registration.Aflow

import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.M1Application
import com.m1.mobile.R
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.di.m1AppModule
import com.m1.mobile.di.repoModule
import com.m1.mobile.di.viewModelModule
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.storage.M1Storage
import com.orhanobut.hawk.Hawk
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The activation flow's KYC step: SingpassAct hosts the ID-type choice, filled from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = M1Application::class)
class RegistrationTypeFragmentTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        GlobalContext.getOrNull() ?: startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(m1AppModule, repoModule, viewModelModule)
        }
        Hawk.init(ApplicationProvider.getApplicationContext()).build()
        loadKoinModules(module {
            single {
                Retrofit.Builder().baseUrl(server.url("/")).client(get())
                    .addConverterFactory(GsonConverterFactory.create()).build()
            }
        })
    }

    @After
    fun tearDown() {
        server.close()
        stopKoin()
    }

    @Test
    fun activationFlowOffersTheSingaporeIdTypesOfTheAnswer() {
        server.enqueue(MockResponse(code = 200, body = EID_TYPES_ANSWER))
        M1Storage().saveSingpassFlow("activation")
        val param = RegistrationParamData(activationCode = "AC-1", sim = "8965012345678901234", msisdnObject = "6591234567")
        val intent = Intent(ApplicationProvider.getApplicationContext(), SingpassAct::class.java)
            .putExtra(RegistrationParamData::class.simpleName, param)

        val activity = Robolectric.buildActivity(SingpassAct::class.java, intent).setup().get()

        val request = server.takeRequest()
        assertEquals("/api/eid/types?activation_code=AC-1&source_flow=activation&is_from_portin=false", request.target)
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        val deadline = System.currentTimeMillis() + 10_000
        while (spinner.adapter.count < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertEquals(listOf("NRIC", "Passport"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
    }

    private companion object {
        const val EID_TYPES_ANSWER = """{"meta":{"code":200,"message":"OK"},"data":[
            {"id":1,"slug":"1","country":"SGP","type":"ID","name":"NRIC"},
            {"id":2,"slug":"2","country":"MYS","type":"ID","name":"MyKad"},
            {"id":3,"slug":"3","country":"SGP","type":"Passport","name":"Passport"}]}"""
    }
}
