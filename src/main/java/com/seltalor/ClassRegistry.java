/*
 * Holds a single public array of Class literals covering every class imported above, each listed
 * once, including the EventReporter and SdkHelper helpers, the RemoteConfig and
 * AnalyticsDispatcher classes they rely on, a debug activity, a pay dialog channel and a countdown
 * view. Because every entry is a class literal, each listed type becomes a direct compile-time
 * dependency of this class, and a missing or renamed type breaks the build here. Nothing in the
 * array depends on its order, and adding or removing an entry only needs a matching import.
 */
package com.seltalor;

import com.acorn.AcornComponent;
import com.alder.AlderComponent;
import com.aspen.AspenComponent;
import com.basil.BasilComponent;
import com.birch.BirchComponent;
import com.brook.BrookComponent;
import com.cedar.CedarComponent;
import com.clover.CloverComponent;
import com.cn.globe.AppModule;
import com.config.ConfigProvider;
import com.coral.CoralComponent;
import com.melrono.CountdownView;
import com.cypress.CypressComponent;
import com.dune.DuneComponent;
import com.ember.my.EmberComponent;
import com.pay.channel.PayDialogChannel;
import com.obvara.EventReporter;
import com.fern.FernComponent;
import com.flint.FlintComponent;
import com.garnet.GarnetComponent;
import com.glacier.GlacierComponent;
import com.granite.GraniteComponent;
import com.harbor.HarborComponent;
import com.hazel.yarrow.YarrowComponent;
import com.heather.HeatherComponent;
import com.hollow.HollowComponent;
import com.iris.quartz.QuartzComponent;
import com.ivy.violet.VioletComponent;
import com.jasper.JasperComponent;
import com.juniper.JuniperComponent;
import com.lagoon.LagoonComponent;
import com.laurel.LaurelComponent;
import com.linden.LindenComponent;
import com.maple.MapleComponent;
import com.marsh.MarshComponent;
import com.meadow.MeadowComponent;
import com.mesa.MesaComponent;
import com.moss.MossComponent;
import com.oak.OakComponent;
import com.onyx.OnyxComponent;
import com.orchid.OrchidComponent;
import com.pebble.PebbleComponent;
import com.pine.PineComponent;
import com.poplar.PoplarComponent;
import com.quarry.QuarryComponent;
import com.talmetec.dispatch.AnalyticsDispatcher;
import com.reef.ReefComponent;
import com.reyun.tracking.utils.az;
import com.ridge.RidgeComponent;
import com.sage.SageComponent;
import com.sdk.SdkHelper;
import com.srfjwe.RemoteConfig;
import com.slate.SlateComponent;
import com.spruce.SpruceComponent;
import com.summit.SummitComponent;
import com.thistle.ThistleComponent;
import com.tide.cn.TideComponent;
import com.tide.tundra.TundraComponent;
import com.tulip.TulipComponent;
import com.valley.ValleyComponent;
import com.vi.db.DBDebugActivity;
import com.willow.WillowComponent;
import com.yew.YewComponent;
import com.zinnia.ZinniaComponent;

/**
 * No constructor, methods or static members are declared, so the array exists only once an
 * instance is created with the implicit default constructor.
 */
public class ClassRegistry {
    /**
     * Evaluating a class literal loads and links the named type but, per the Java language rules,
     * does not run its static initializer, so building this array starts none of these components.
     * The field is neither static nor final, so each instance gets its own new array and any code
     * holding an instance can replace it or overwrite its slots; the raw Class element type means
     * entries carry no type parameter.
     */
    public Class [] clzz = new Class[]{
        DBDebugActivity.class,
        QuartzComponent.class,
        EmberComponent.class,
        AnalyticsDispatcher.class,
        TideComponent.class,
        YarrowComponent.class,
        VioletComponent.class,
        PayDialogChannel.class,
        TundraComponent.class,
        AppModule.class,
        CountdownView.class,
        PineComponent.class,
        WillowComponent.class,
        SpruceComponent.class,
        JuniperComponent.class,
        PoplarComponent.class,
        ConfigProvider.class,
        FernComponent.class,
        HeatherComponent.class,
        ThistleComponent.class,
        QuarryComponent.class,
        LindenComponent.class,
        ZinniaComponent.class,
        PebbleComponent.class,
        LaurelComponent.class,
        RidgeComponent.class,
        BirchComponent.class,
        TulipComponent.class,
        FlintComponent.class,
        HollowComponent.class,
        OnyxComponent.class,
        MeadowComponent.class,
        LagoonComponent.class,
        BrookComponent.class,
        SageComponent.class,
        MapleComponent.class,
        ValleyComponent.class,
        ReefComponent.class,
        GraniteComponent.class,
        GarnetComponent.class,
        SummitComponent.class,
        JasperComponent.class,
        DuneComponent.class,
        HarborComponent.class,
        MossComponent.class,
        OrchidComponent.class,
        GlacierComponent.class,
        BasilComponent.class,
        MesaComponent.class,
        MarshComponent.class,
        AcornComponent.class,
        AlderComponent.class,
        AspenComponent.class,
        YewComponent.class,
        EventReporter.class,
        SdkHelper.class,
        CedarComponent.class,
        CypressComponent.class,
        OakComponent.class,
        CoralComponent.class,
        RemoteConfig.class,
        az.class,
        SlateComponent.class,
        CloverComponent.class
    };
}
