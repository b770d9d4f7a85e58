# Generates examples/engage-ui-steps2.json and engage-ui-capture.json (the engagement SDK's step configs for the stand-in
# server; the init config keys are taken from engage-ui-config.json): python3 examples/engage-ui-steps2.py
import os
HERE = os.path.dirname(os.path.abspath(__file__))
import json, copy
base = json.load(open(os.path.join(HERE, 'engage-ui-config.json')))
cfg = copy.deepcopy(base['config'])
cfg['studies'] = []; cfg['featureFlags'] = []; cfg.pop('widgets'); cfg.pop('productColors')
S = "${engageserver.url}"
def style(**kw):
    s = {"bgColor": "", "borderSize": 0, "borderColor": "#000000", "borderRadius": 0, "fontSize": 16,
         "fontColor": "#212121", "fontSpacing": 0, "fontWeight": 400, "lineHeight": 0, "textDecoration": [],
         "fontFamily": "", "fontURL": "", "shouldAnimate": False, "numberOfLines": 0}
    s.update(kw); return s
def el(kind, value="", kids=(), action=None, w=-1, h=0, pad=8, margin=0, direction="VERTICAL", **kw):
    st = kw.pop('styles', {})
    e = {"offsetX": 0, "offsetY": 0, "margin": [margin]*4, "padding": [pad]*4, "width": w, "height": h,
         "alignX": "CENTER", "alignY": "CENTER", "layoutDirection": direction, "value": value,
         "layoutType": kind, "layoutWeight": 1, "layouts": list(kids), "styles": style(**st)}
    if action: e["onAction"] = {"action": action[0], "effect": action[1], "target": action[2] if len(action) > 2 else "", "platform": "ANDROID"}
    e.update(kw); return e
def text(v, size=16, color="#212121", weight=400, **kw): return el("TEXT", v, styles=dict(fontSize=size, fontColor=color, fontWeight=weight, **kw))
def button(label, effect, target="", bg="#1565C0"):
    return el("BUTTON", label, action=(label, effect, target), margin=4, styles=dict(bgColor=bg, fontColor="#FFFFFF", borderRadius=8))
def box(*kids, bg="#FFFFFF", radius=12, **kw): return el("CONTAINER", "", kids, pad=12, styles=dict(bgColor=bg, borderRadius=radius), **kw)
def step(sid, kind, layout, delay=0, dismiss=0, target="", screen=None, **kw):
    s = {"stepId": sid, "stepType": kind, "triggerEvents": [screen] if screen else [], "clientElementId": target,
         "delay": delay, "dismissAfter": dismiss, "showBackdrop": False, "backdropColor": "#99000000",
         "showCloseButton": False, "closeButtonColor": "#000000", "position": "BOTTOM", "transitionIn": "",
         "transitionOut": "", "arrowHeight": 12, "arrowWidth": 20, "showAnimation": False, "layout": layout,
         "dismissAction": {"action": "", "effect": "", "target": "", "platform": "ANDROID"}}
    s.update(kw); return s
flows = {}
def flow(fid, event, *steps, **extra):
    flows[fid] = (event, list(steps), extra)

# step types
flow("flow-tooltip", "ShowTooltip", step("tooltip-1", "TOOLTIP", box(text("Pay here", 18, "#0D47A1", 700), text("Tap to pay your bill.")), delay=1, target="pay-button", screen="a:home", isSticky=True))
flow("flow-spotlight", "ShowSpotlight", step("spotlight-1", "SPOTLIGHT", box(text("Your offers", 18, "#0D47A1", 700)), dismiss=3, target="pay-button", screen="a:home", showBackdrop=True, spotlightRadius=8, spotlightPadding=6))
flow("flow-banner", "ShowBanner", step("banner-1", "BANNER", box(text("New: instant refunds", 16, "#FFFFFF", 700), bg="#2E7D32"), dismiss=3, target="pay-button", screen="a:home", position="TOP"))
flow("flow-coachmark", "ShowCoachmark", step("coachmark-1", "COACHMARK", box(text("Tap your rewards", 16, "#FFFFFF", 700), button("Got it", "END"), bg="#263238"), target="pay-button", screen="a:home", showBackdrop=True))
flow("flow-badge", "ShowBadge", step("badge-1", "BADGE", el("CONTAINER", "", [text("NEW", 10, "#FFFFFF", 700)], pad=2, w=0, styles=dict(bgColor="#D32F2F", borderRadius=8)), target="offer-card", screen="a:home"))
flow("flow-missing", "ShowMissing", step("missing-1", "TOOLTIP", box(text("Never shown")), target="no-such-view", screen="a:home"))
icon = lambda n: S + "files/icon-" + n + ".png"
video = el("VIDEO", S + "files/clip.mp4", pad=0, videoSettings={"autoplay": True, "repeat": True, "playButtonUrl": icon("expand"), "pauseButtonUrl": icon("mute"),
    "defaultMute": True, "muteUrl": icon("mute"), "unmuteUrl": icon("mute"), "expandUrl": icon("expand"), "minimizeUrl": icon("expand"), "closeButtonUrl": icon("close")})
flow("flow-pip", "ShowPip", step("pip-1", "PIPVIDEO", el("CONTAINER", "", [video], pad=0, w=160, h=240, margin=16, styles=dict(borderRadius=12)), dismiss=4))
flow("flow-activity", "ShowActivity", step("activity-1", "ACTIVITY", box(text("Own screen", 22, "#0D47A1", 700), text("A step as an activity."), button("done", "END"))))
web = el("WEBVIEW", "<html><body style='background:#FFF3E0'><h2>Web content</h2><p>An HTML element.</p></body></html>", h=160, pad=0)
flow("flow-web", "ShowWeb", step("web-1", "MODAL", box(text("Web step", 20, "#0D47A1", 700), web, button("close", "END")), dismiss=4, showBackdrop=True))

# the layout tree: every element type, text styles, a font served under the family's name
def grid(*kids): return el("GRID", "", kids, pad=4, gridSettings={"numCols": 2, "numRows": 2, "hSpacing": 4, "vSpacing": 4})
cell = lambda t, c: el("CONTAINER", "", [text(t, 14, "#FFFFFF", 700)], pad=6, styles=dict(bgColor=c, borderRadius=6))
tree = el("CONTAINER", "", [
    text("Layout tree", 20, "#0D47A1", 700, fontFamily="Brand", fontURL=S + "files/Brand.ttf"),
    text("underlined italic", 14, "#6A1B9A", 400, textDecoration=["UNDERLINE", "ITALIC"]),
    grid(cell("A", "#1565C0"), cell("B", "#2E7D32"), cell("C", "#EF6C00"), cell("D", "#6A1B9A")),
    el("HORIZONTALSCROLL", "", [el("CONTAINER", "", [el("TEXT", t, w=90, h=36, pad=6, styles=dict(fontColor="#FFFFFF", fontWeight=700))], pad=0, margin=2, styles=dict(bgColor="#00838F", borderRadius=6))
        for t in ["one", "two", "three", "four", "five"]], pad=4, direction="HORIZONTAL", gridSettings={"numCols": 5, "numRows": 1, "hSpacing": 4, "vSpacing": 0}),
    el("CONTAINER", "", [el("IMAGE", S + "files/banner.png", w=120, h=60, pad=0), el("SHAPEABLEIMAGE", S + "files/banner.png", w=60, h=60, pad=0, styles=dict(borderRadius=30)),
        el("LOTTIE", S + "files/spinner.json", w=60, h=60, pad=0, lottieSettings={"repeat": True, "speed": 1})], pad=4, direction="HORIZONTAL"),
    el("CAROUSEL", "", [cell("slide 1", "#AD1457"), cell("slide 2", "#283593")], h=60, pad=0, carouselSettings={"activeColor": "#212121", "inactiveColor": "#BDBDBD", "autoScroll": False}),
    el("REWARD", "", [text("Reward hidden", 14, "#9E9E9E"), text("Reward: 50 coins", 14, "#2E7D32", 700)], pad=4, rewardSettings={"revealed": False, "userRewardId": "coins-50"}),
    button("reveal", "REWARD", "coins-50"),
], pad=12, styles=dict(bgColor="#FFFFFF"))
flow("flow-layout", "ShowLayout", step("layout-1", "FULLPAGEMODAL", tree, userRewardId="coins-50"))

# the actions of elements: one flow per action, a MODAL with one button
acts = [("callback", "CALLBACK", {"screen": "offers", "count": 3}), ("copy", "COPY_TEXT", {"copyText": "SAVE20", "copyToast": "Code copied"}),
        ("skip", "SKIP", "next-step"), ("end", "END", ""), ("pop", "DISMISS_REWARDS_PAGE_POP", ""), ("open", "REDIRECT", "tortaza://offers"),
        ("settings", "REDIRECT_TO_SETTINGS", "settings"), ("allow", "REQUEST_PUSH_PERMISSION", "push"), ("identify", "IDENTIFY_USER", {"plan": "gold"}),
        ("track", "TRACK_EVENT", {"eventName": "OfferSeen", "properties": {"offer": "SAVE20"}}), ("launch", "LAUNCH_CAMPAIGN", {"flowId": "flow-act-end"}),
        ("buzz", "HAPTIC", {"pattern": [0, 100, 50, 100], "amplitude": [0, 255, 0, 255], "repeat": False}), ("claim", "REWARD", "coins-50")]
for label, effect, target in acts:
    t = target if isinstance(target, str) else json.dumps(target)
    flow("flow-act-" + label, "Act-" + label, step("act-" + label, "ACTIVITY" if effect in ("HAPTIC", "DISMISS_REWARDS_PAGE_POP", "LAUNCH_CAMPAIGN") else "MODAL", box(text("Action " + effect, 18, "#0D47A1", 700), button(label, effect, t)), showBackdrop=True, userRewardId="coins-50"))

# assets prepared before a step shows: audio, haptics, a user attribute, a preloaded web page, Lottie
assets = box(text("Hello {{user.plan | default: \"friend\"}}", 20, "#0D47A1", 700), el("IMAGE", S + "files/banner.png", w=160, h=80, pad=0),
    el("LOTTIE", S + "files/spinner.json", w=60, h=60, pad=0, lottieSettings={"repeat": True, "speed": 1}),
    el("WEBVIEW", "<html><body><p>A preloaded page.</p></body></html>", h=60, pad=0, preloadWebview=True), button("ok", "END"))
flow("flow-assets", "ShowAssets", step("assets-1", "MODAL", assets, showBackdrop=True, audioUrl=S + "files/chime.m4a", audioRepeat=False,
    hapticSettings={"pattern": [0, 200], "amplitude": [0, 255], "repeat": False}))
flow("flow-broken", "ShowBroken", step("broken-1", "MODAL", box(text("Broken image"), el("IMAGE", S + "files/missing.png", w=160, h=80, pad=0), button("ok", "END")), showBackdrop=True))

# a loader over the screen while the campaign is fetched and prepared
flow("flow-loader", "ShowLoader", step("loader-1", "MODAL", box(text("Loaded", 20, "#0D47A1", 700), button("ok", "END")), delay=3, showBackdrop=True),
    loaderSettings={"shouldShowLoader": True, "loaderUrl": S + "files/banner.png", "loaderBackgroundColor": "#99000000", "loaderMaxDuration": 5000})

out = {"sdkKey": base["sdkKey"], "config": cfg, "campaigns": {}, "files": {n: "examples/engage-assets/" + n for n in ["clip.mp4", "chime.m4a", "banner.png", "icon-expand.png", "icon-close.png", "icon-mute.png", "spinner.json"]}}
cfg['flows'] = []
for fid, (event, steps, extra) in flows.items():
    cfg['flows'].append(dict({"flowId": fid, "flowType": "FLOW", "triggerEvents": [event], "clientElementId": "", "userFilters": [], "dismissEvents": []}, **extra))
    out['campaigns'][fid] = {"flowId": fid, "flowSteps": steps}
out["files"]["Brand.ttf"] = "/usr/share/fonts/truetype/dejavu/DejaVuSerif-Bold.ttf"
c = lambda o: json.dumps(o, separators=(",", ":"))
with open(os.path.join(HERE, 'engage-ui-steps2.json'), 'w') as f:
    f.write('{\n"sdkKey": %s,\n"config": %s,\n"files": %s,\n"campaigns": {\n%s\n}}\n' % (c(out["sdkKey"]), c(out["config"]), c(out["files"]),
        ",\n".join(c(k) + ": " + c(v) for k, v in out["campaigns"].items())))

# a user flagged for page capture (examples/engage-ui-capture.json): the same config, without flows
cap = copy.deepcopy(out["config"])
cap["flows"] = []
cap["pageCaptureUsers"] = {"user-7": True}
with open(os.path.join(HERE, 'engage-ui-capture.json'), 'w') as f:
    f.write('{\n"sdkKey": %s,\n"config": %s,\n"campaigns": {}\n}\n' % (c(out["sdkKey"]), c(cap)))
